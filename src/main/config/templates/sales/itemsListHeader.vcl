## Column header before the first item line
text "CANT  DESCRIPCION           IMPORTE";
