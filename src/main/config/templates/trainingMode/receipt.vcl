## Training mode started: date, time, store, operator, terminal, transactionId
text "MODO ENTRENAMIENTO";
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
cutPaper 90;
