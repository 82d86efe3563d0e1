## Header of the tender control's payments list (print mode 1)
text "VALORES";
