## Tender adjustment header when it starts (print mode 1)
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
text "CAMBIO DE VALORES";
