## Card or monedero balance (f11 option 2): the account and its balances (BalanceData); or the balance of an external card.
#set( $b = $ticket.balanceData )
text "CONSULTA DE SALDO";
#line( "Tienda" $ticket.storeCode )
#line( "Terminal" $ticket.terminalCode )
#if( $ticket.infoGugaData )
## the query of an external card (payments menu, bank correspondent): the card and the balance its bank answered
#set( $g = $ticket.infoGugaData )#set( $card = $g.reference.trim() )#set( $n = $card.length() - 4 )
#line( "Cuenta" "************$card.substring($n)" )
#line( "Saldo" $g.gugaCredito )
#else
#line( "Cuenta" $b.account )
#if( $b.name )#line( "Nombre" $b.name )#end
#if( $b.printWalletBalance )#line( "Saldo monedero" $b.walletBalance )#end
#if( $b.balance )#line( "Saldo" $b.balance )#end
#if( $b.defeatedBalance )#line( "Saldo vencido" $b.defeatedBalance )#end
#if( $b.minPayment )#line( "Pago minimo" $b.minPayment )#end
#if( $b.paymentWithoutRefinance )#line( "Pago sin refinanciar" $b.paymentWithoutRefinance )#end
#if( $b.lastPaymentDate )#line( "Fecha limite de pago" $b.lastPaymentDate )#end
#if( $b.eicMessage )text "$b.eicMessage";#end
#end
cutPaper 100;
