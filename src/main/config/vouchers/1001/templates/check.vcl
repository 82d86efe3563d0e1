## Check franking (check.vcl): the endorsement printed on a check VTOL Store lets the till frank; the ticket
## holds the check's payment only (its authorization in the payment's additional data).
text "PARA ABONO EN CUENTA";
text "DEL BENEFICIARIO";
text "TIENDA $!ticket.storeCode  TERMINAL $!ticket.terminalCode";
text "TRANSACCION $!ticket.transactionNumber";
text "CAJERO $!ticket.userName";
#foreach( $payment in $ticket.payments )
#line( "CHEQUE" $payment.amount )
#line( "AUTORIZACION" $payment.get("authorization_code") )
#end
cutPaper 100;
