## Gift ticket of one item, without its price: trainingMode, date, time, store, operator, terminal, transactionId,
## item (ItemTicketData), barcodeData, customer, customerLinked
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
text "TICKET DE REGALO";
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
text "$item.qty x $item.description";
cutPaper 90;
