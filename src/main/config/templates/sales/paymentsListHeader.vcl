## Header of the payments list
text "PAGOS";
