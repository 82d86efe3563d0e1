## Receipt header of a transaction that starts with its lines (budget billed, sale resumed or transferred;
## print mode 1): trainingMode, date, time, store, operator, terminal, transactionId, operation, items
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
text "$!operation";
text "CANT  DESCRIPCION           IMPORTE";
#foreach($item in $items)
text "$item.qty x $item.description  #if($item.returned)-#end$item.extendedPrice";
#end
