package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.fwk.retailmodel.impl.TerminalsGroup;

import java.io.Serializable;

/**
 * Defines what parameters should be shown/active for printing.
 */

public class PrintingParam implements Serializable
{
   /* Attributes */
   private static final long serialVersionUID = -373367367729910995L;

   /** The ID of the parameters for printer */
   private Integer id;

   /** The ID of the terminals group */
   private Integer idTerminalsGroup;

   /**
    * Held alongside idTerminalsGroup; nothing here keeps the two in step.
    */
   private TerminalsGroup terminalsGroup;

   /** The ID of the printing parameter */
   private Integer idParam;

   /** The station identifier */
   private String station;

   /** Flag for printing or not */
   private boolean printFlag;

   /** Flag for bolding or not */
   private boolean boldFlag;

   /** The number of lines to feed the printer */
   private int lineFeeds;

   /**
    * PrintingParam class constructor
    */
   public PrintingParam()
   {
   }

   /**
    * PrintingParam class constructor
    * 
    * @param station The station identifier
    * @param idParam The ID of the printing parameter
    * @param printFlag Flag for printing or not
    * @param boldFlag Flag for bolding or not
    * @param lineFeeds The number of lines to feed the printer
    */
   public PrintingParam(String station, Integer idParam, boolean printFlag, boolean boldFlag, int lineFeeds)
   {
      // This constructor leaves id, idTerminalsGroup and terminalsGroup null.
      this.station = station;
      this.idParam = idParam;
      this.printFlag = printFlag;
      this.boldFlag = boldFlag;
      // Stored without checking; zero means no extra feed, and a negative value is not rejected.
      this.lineFeeds = lineFeeds;
   }

   /**
    * @return Returns the id.
    */
   public Integer getId()
   {
      return id;
   }

   /**
    * @param id The id to set.
    */
   public void setId(Integer id)
   {
      this.id = id;
   }

   /**
    * @return Returns the idParam.
    */
   public Integer getIdParam()
   {
      return idParam;
   }

   /**
    * @param idParam The idParam to set.
    */
   public void setIdParam(Integer idParam)
   {
      this.idParam = idParam;
   }

   /**
    * @return Returns the station.
    */
   public String getStation()
   {
      return station;
   }

   /**
    * @param station The station to set.
    */
   public void setStation(String station)
   {
      this.station = station;
   }

   /**
    * @return Returns the printFlag.
    */
   public boolean isPrintFlag()
   {
      return printFlag;
   }

   /**
    * @param printFlag The printFlag to set.
    */
   public void setPrintFlag(boolean printFlag)
   {
      this.printFlag = printFlag;
   }

   /**
    * @return Returns the boldFlag.
    */
   public boolean isBoldFlag()
   {
      return boldFlag;
   }

   /**
    * @param boldFlag The boldFlag to set.
    */
   public void setBoldFlag(boolean boldFlag)
   {
      this.boldFlag = boldFlag;
   }

   /**
    * @return Returns the lineFeeds.
    */
   public int getLineFeeds()
   {
      return lineFeeds;
   }

   /**
    * @param lineFeeds The lineFeeds to set.
    */
   public void setLineFeeds(int lineFeeds)
   {
      this.lineFeeds = lineFeeds;
   }

   /**
    * @return the idTerminalsGroup
    */
   public Integer getIdTerminalsGroup()
   {
      return idTerminalsGroup;
   }

   /**
    * @param idTerminalsGroup the idTerminalsGroup to set
    */
   public void setIdTerminalsGroup(Integer idTerminalsGroup)
   {
      this.idTerminalsGroup = idTerminalsGroup;
   }

   /**
    * @return the terminalsGroup
    */
   public TerminalsGroup getTerminalsGroup()
   {
      return terminalsGroup;
   }

   /**
    * @param terminalsGroup the terminalsGroup to set
    */
   public void setTerminalsGroup(TerminalsGroup terminalsGroup)
   {
      this.terminalsGroup = terminalsGroup;
   }

}
