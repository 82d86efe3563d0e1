## Tender control header when it starts (print mode 1): operation (loan, withdrawal, count)
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
#if($operation == "loan")
text "PRESTAMO";
#elseif($operation == "withdrawal")
text "RETIRO";
#else
text "ARQUEO";
#end
