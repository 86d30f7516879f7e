/*
 * Describes a text style (font family, size, colors and bold, italic and underline flags) and
 * wraps text in the matching HTML font tag plus b, i and u tags. Config stores these objects under
 * its font keys and rebuilds them from those keys.
 */
package pix.generico;

public class FontHtml
{
		/**
		 * Bit flags that can be combined with |, so BOLD|UNDERLINE is 5.
		 */
		public static final int
		PLAIN=0,BOLD=1,ITALIC=2,UNDERLINE=4;
    private String name="Arial",size="12",
      color="black",bgcolor="white";
    private boolean bold=false,italic=false,underline=false;
    
    public FontHtml()
    {
    }
    
    public FontHtml(String name,int style,String size)
    {
    		// A null color keeps "black" and a null bgcolor keeps "white".
    		this(name,style,size,null,null);
    }

    public FontHtml(String name,int style,String size,
      String color,String bgcolor)
    {
      setName(name);
      setStyle(style);
      setSize(size);
      setColor(color);
      setBgcolor(bgcolor);
    }
    
    public FontHtml(String name,boolean bold,boolean italic,boolean underline,
    String size,String color,String bgcolor)
    {
    	// PLAIN makes setStyle clear the flags; they are then set directly.
    	this(name,FontHtml.PLAIN,size,color,bgcolor);
    	this.bold=bold;
    	this.italic=italic;
    	this.underline=underline;
    }

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name=name;
    }

    public boolean isBold()
    {
      return bold;
    }

    public void setBold(boolean value)
    {
      bold=value;
    }

    public boolean isItalic()
    {
      return italic;
    }

    public void setItalic(boolean value)
    {
      this.italic=value;
    }

    public boolean isUnderline()
    {
      return underline;
    }
    
    public void setUnderline(boolean value)
    {
    		this.underline=value;
    }
    
    public boolean isPlain()
    {
        return (!bold && !italic && !underline);
    }
    
    /**
     * true clears all three flags, and false sets all three.
     */
    public void setPlain(boolean value)
    {
        setBold(!value);
        setItalic(!value);
        setUnderline(!value);
    }
    
    /**
     * Values 0 to 7 set all three flags from the bits, so 5 gives bold and underline but not
     * italic; any other value leaves the flags unchanged.
     */
    public void setStyle(int style)
    {
        //testa se o estilo eh valido.
        if(style<=(FontHtml.BOLD|FontHtml.ITALIC|FontHtml.UNDERLINE) && style>=0)
        {
            bold=((style&FontHtml.BOLD)==FontHtml.BOLD);
            italic=((style&FontHtml.ITALIC)==FontHtml.ITALIC);
            underline=((style&FontHtml.UNDERLINE)==FontHtml.UNDERLINE);
        }
    }

    public String getSize()
    {
      return size;
    }

    public void setSize(String size)
    {
      this.size=size;
    }

    public String getColor()
    {
      return color;
    }

    public void setColor(String color)
    {
      if(color!=null)
        this.color=color;
    }

    public String getBgcolor()
    {
      return bgcolor;
    }

    public void setBgcolor(String color)
    {
      if(color!=null)
        this.bgcolor=color;
    }

    /**
     * The size is followed by pt, so it should hold just a number such as "12"; the b, i and u
     * tags open in that order after the font tag.
     */
    public String getInicio()
    {
      String inicio="<font style=\"font-family: "+name+
                    ";font-size:"+size+"pt;"+
                    ";color:"+color+
                    ";background-color:"+bgcolor+"\">";
      if(bold)inicio+="<b>";
      if(italic)inicio+="<i>";
      if(underline)inicio+="<u>";
      return inicio;
    }

    /**
     * Each closing tag is put in front of the text built so far, so tags close in the reverse
     * order of getInicio: bold and underline give "</u></b></font>".
     */
    public String getFim()
    {
      String fim="</font>";
      if(bold)fim="</b>"+fim;
      if(italic)fim="</i>"+fim;
      if(underline)fim="</u>"+fim;
      return fim;
    }

    public String getFormatted(String valor)
    {
      return getInicio()+valor+getFim();
    }

    public String toString()
    {
    		return name+","+size+","+color+","+bgcolor+","+bold+","+italic+","+underline;
    }
}
