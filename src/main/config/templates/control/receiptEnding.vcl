## End of the tender control (print mode 1): total
text "TOTAL  $total";
cutPaper 90;
