## End of a cancelled tender control (print mode 1): trainingMode
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
beginBold;
text "*** OPERACION ANULADA ***";
endBold;
cutPaper 90;
