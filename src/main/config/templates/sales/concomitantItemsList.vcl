## Item lines just added: items (ItemTicketData), isReturn
#foreach($item in $items)
text "$item.qty x $item.description  $item.extendedPrice";
#end
