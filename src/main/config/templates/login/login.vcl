## Operator sign-on slip: date, time, store, operator, terminal, transactionId
text "INICIO DE SESION";
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
cutPaper 90;
