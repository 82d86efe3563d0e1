## Perceptions of the ticket, when there are: iibbPerceptions, ivaPerceptions
#if($iibbPerceptions.toString() != "0.00")
text "PERCEPCION IIBB  $iibbPerceptions";
#end
#if($ivaPerceptions.toString() != "0.00")
text "PERCEPCION IVA  $ivaPerceptions";
#end
