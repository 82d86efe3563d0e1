## Item lines just added: items (ItemTicketData), isReturn. Each line at its price before discounts (a weighed one
## with its weight, the line that voids another marked ANULA and negative, one given back negative): its discounts,
## promotions and tax are printed with the total (totalDiscounts.vcl, total.vcl), as they may change until then.
#foreach($item in $items)
#if($item.magnitude && $item.magnitude.isPositive())#set($qty = "$item.magnitude $!item.unitOfMeasureCode")#else#set($qty = $item.qty)#end
text "#if($item.void)ANULA #end$qty x $item.description  #if($item.returned != $item.void)-#end$item.originalExtendedPrice";
#end
