<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- TLOG record of a transaction (GenerateTlogRule): the transaction as XStream writes it comes in;
     out goes one tlog element with the transaction's kind, its main header fields and the whole
     transaction encoded in place of _#ENCODED_TRANSACTION#_. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="ISO-8859-1" indent="yes"/>
  <xsl:template match="/*">
    <tlog type="{name()}">
      <xsl:for-each select="id/*|transactionNumber|beginDateTime|endDateTime|total|status">
        <xsl:attribute name="{name()}"><xsl:value-of select="normalize-space(.)"/></xsl:attribute>
      </xsl:for-each>
      <transaction>_#ENCODED_TRANSACTION#_</transaction>
    </tlog>
  </xsl:template>
</xsl:stylesheet>
