## Sale receipt (transaction.vcl): the lines, the total, the payments and the change of the ticket (#saleLines).
text "TIENDA $!ticket.storeCode  TERMINAL $!ticket.terminalCode";
text "TRANSACCION $!ticket.transactionNumber";
text "CAJERO $!ticket.userName";
## a sale voided (F10/F11) is journaled with its mark (TicketDataLiverpool.ticketVoidFlag)
#if( $ticket.ticketVoidFlag )
text "TRANSACCION CANCELADA";
#end
#saleLines()
cutPaper 100;
