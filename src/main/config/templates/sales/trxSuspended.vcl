## End of a suspended sale (print mode 5): trainingMode, barcodeData, store, terminal, trxNumber
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
beginBold;
text "*** VENTA SUSPENDIDA ***";
endBold;
text "Tienda $store  Caja $terminal  Trx $trxNumber";
cutPaper 90;
