## Points of a bank card (Puntos Bancomer or MasterCard fidelity) asked before paying with them.
#if( $ticket.puntosMasterCardData )#set( $p = $ticket.puntosMasterCardData )#set( $title = "PUNTOS MASTERCARD" )#else#set( $p = $ticket.puntosBancomerData )#set( $title = "PUNTOS BANCOMER" )#end
text "CONSULTA DE $title";
#line( "Tienda" $ticket.storeCode )
#line( "Terminal" $ticket.terminalCode )
#if( $p )
#if( $p.account )#set( $n = $p.account.length() - 4 )#line( "Cuenta" "************$p.account.substring($n)" )#end
#line( "Saldo puntos" $p.saldoPuntos )
#line( "Saldo en pesos" $p.saldoPesos )
#end
cutPaper 100;
