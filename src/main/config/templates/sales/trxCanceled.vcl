## End of a cancelled sale (print mode 1): trainingMode
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
beginBold;
text "*** VENTA ANULADA ***";
endBold;
cutPaper 90;
