## End of the tender adjustment (print mode 1): change
#if($change)
text "SU VUELTO  $change";
#end
cutPaper 90;
