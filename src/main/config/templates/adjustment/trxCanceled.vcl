## End of a cancelled tender adjustment (print mode 1): trainingMode
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
beginBold;
text "*** AJUSTE ANULADO ***";
endBold;
cutPaper 90;
