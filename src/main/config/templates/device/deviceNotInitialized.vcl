## A device could not be initialized: message says which
text "$message";
cutPaper 90;
