## End of the receipt: change, trainingMode
#if($change)
text "SU VUELTO  $change";
#end
text "GRACIAS POR SU COMPRA";
cutPaper 90;
