package com.norvimex.bridge.liverpool.bcore.business.representations;

/**
 * Plain holder with no validation: every field starts null and each setter stores whatever it is
 * given, including null or empty strings.
 */
public class UpdateScripts
{

    private String type;
    /**
     * The "first" and "second" script/number pairs are independent fields; setting one pair never
     * clears or changes the other.
     */
    private String firstC25script;
    /**
     * Held as a String rather than a number, so leading zeros and non-numeric text are kept
     * exactly as set.
     */
    private String firstC25num;
    private String secondC25script;
    private String secondC25num;

    public UpdateScripts()
    {
    }

    /**
     * @return Returns the type.
     */
    public String getType()
    {
        return type;
    }

    /**
     * @param type The type to set.
     */
    public void setType( String type )
    {
        this.type = type;
    }

    /**
     * @return Returns the firstC25script.
     */
    public String getFirstC25script()
    {
        return firstC25script;
    }

    /**
     * @param firstC25script The firstC25script to set.
     */
    public void setFirstC25script( String firstC25script )
    {
        this.firstC25script = firstC25script;
    }

    /**
     * @return Returns the firstC25num.
     */
    public String getFirstC25num()
    {
        return firstC25num;
    }

    /**
     * @param firstC25num The firstC25num to set.
     */
    public void setFirstC25num( String firstC25num )
    {
        this.firstC25num = firstC25num;
    }

    /**
     * @return Returns the secondC25script.
     */
    public String getSecondC25script()
    {
        return secondC25script;
    }

    /**
     * @param secondC25script The secondC25script to set.
     */
    public void setSecondC25script( String secondC25script )
    {
        this.secondC25script = secondC25script;
    }

    /**
     * @return Returns the secondC25num.
     */
    public String getSecondC25num()
    {
        return secondC25num;
    }

    /**
     * @param secondC25num The secondC25num to set.
     */
    public void setSecondC25num( String secondC25num )
    {
        this.secondC25num = secondC25num;
    }

}
