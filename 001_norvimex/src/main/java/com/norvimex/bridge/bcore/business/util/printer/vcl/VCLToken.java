/*
 * Abstract base for tokens that holds a token string with a line number and a column number, all
 * three changeable through setters; subclasses add nothing here.
 */
package com.norvimex.bridge.bcore.business.util.printer.vcl;

public abstract class VCLToken
 {
    
    
    public VCLToken(String token, int line, int col)
    {
        linenum = line;
        this.token = token;
        colnum = col;
    }
    
    
    public String toString()
    {
    	
        return "[" + token + ", " + linenum + ", " + colnum + "]";
    }

    public int getLinenum()
    {
        return linenum;
    }

    public void setLinenum(int linenum)
    {
        this.linenum = linenum;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public int getColnum()
    {
        return colnum;
    }

    public void setColnum(int colnum)
    {
        this.colnum = colnum;
    }

    
    
    private int linenum;
    private int colnum;
    private String token;
}
