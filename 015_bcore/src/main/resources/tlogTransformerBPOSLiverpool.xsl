<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- TLOG of a department-store transaction (GenerateTransactionTlogLiverpoolRule): the ticket or transaction as
     XStream writes it comes in; out goes one PosLog with the store, workstation, number, dates, kind and total,
     the 4690 TLOG and journal records (GZIP, Base64) and the whole transaction encoded in place of
     _#ENCODED_TRANSACTION#_. The TLOG sender reads RetailStoreID and WorkstationID back from saved files. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="ISO-8859-1" indent="yes"/>
  <xsl:template match="/*">
    <PosLog>
      <Transaction type="{name()}">
        <RetailStoreID><xsl:value-of select="normalize-space(storeCode)"/></RetailStoreID>
        <WorkstationID><xsl:value-of select="normalize-space(terminalCode)"/></WorkstationID>
        <SequenceNumber><xsl:value-of select="normalize-space(transactionID/transactionNumber)"/></SequenceNumber>
        <OperatorID><xsl:value-of select="normalize-space(userName)"/></OperatorID>
        <BusinessDayDate><xsl:value-of select="normalize-space(businessDayDate)"/></BusinessDayDate>
        <BeginDateTime><xsl:value-of select="normalize-space(beginDateTime)"/></BeginDateTime>
        <EndDateTime><xsl:value-of select="normalize-space(endDateTime)"/></EndDateTime>
        <TransactionType code="{normalize-space(type/code)}"><xsl:value-of select="normalize-space(type/name)"/></TransactionType>
        <Total><xsl:value-of select="normalize-space(total/value)"/></Total>
        <Status><xsl:value-of select="normalize-space(status)"/></Status>
        <GsaTlog><xsl:value-of select="normalize-space(gsaTlog)"/></GsaTlog>
        <GsaEj><xsl:value-of select="normalize-space(gsaEj)"/></GsaEj>
        <Encoded>_#ENCODED_TRANSACTION#_</Encoded>
      </Transaction>
    </PosLog>
  </xsl:template>
</xsl:stylesheet>
