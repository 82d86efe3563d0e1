## Operator sign-off slip: date, time, store, operator, terminal, transactionId
text "FIN DE SESION";
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
cutPaper 90;
