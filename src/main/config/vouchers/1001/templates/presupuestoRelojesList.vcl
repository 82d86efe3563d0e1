## Watch repair budget (f11 option 5): the budget the browser page returned (PresupuestoRelojesData).
#set( $p = $ticket.presupuestoRelojesData )
text "PRESUPUESTO REPARACION DE RELOJ";
#line( "Tienda" $ticket.storeCode )
#line( "Terminal" $ticket.terminalCode )
#line( "Orden" $p.numeroDeOrden )
#line( "Cliente" "$!p.nombreCliente $!p.apellidoCliente" )
#line( "Telefono" $p.telefonoCliente )
#line( "Reloj" "$!p.marcaReloj $!p.modeloReloj $!p.materialReloj" )
#line( "Motivo" $p.motivoReparacion )
#if( $p.reparacionPreaceptada )
#line( "Preaceptado" $p.costoPreaceptado )
#end
#foreach( $d in $p.reparacionDetalle )
text "$!d.parte $!d.comentario";
#end
cutPaper 100;
