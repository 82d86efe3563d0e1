## Shipping note of a sale with shipment data (print mode 5): date, time, store, operator, terminal,
## transactionId, customer, items, itemsQty, shipmentData (contact type, address, note)
beginBold;
text "NOTA DE ENVIO";
endBold;
text "Tienda $store  Caja $terminal  Trx $transactionId";
text "$date $time  Cajero $!operator";
text "Cliente $!customer.description";
text "$!shipmentData.contactMethodType.name";
text "$!shipmentData.address.firstLine";
text "$!shipmentData.address.city $!shipmentData.address.state $!shipmentData.address.postalCode";
text "Nota: $!shipmentData.additionalData";
#foreach($item in $items)
text "$item.qty x $item.description";
#end
text "Articulos: $!itemsQty";
cutPaper 90;
