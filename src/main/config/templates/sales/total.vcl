## Total of the ticket: total, ivaTotal (the tax of the lines, when handed)
#if($ivaTotal)
text "IVA  $ivaTotal";
#end
beginBold;
text "TOTAL  $total";
endBold;
