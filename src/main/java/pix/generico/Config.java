/*
 * Keeps the application settings as a Properties table of string keys and values, with typed
 * getters and setters for defaults, paging, fonts, thesaurus flags and the paragraph list. Fonts
 * and the thesaurus are each spread over several keys, built from a prefix plus a suffix such as
 * ".bold" or "BT", and are rebuilt into FontHtml or Thesaurus objects when read. The constructor
 * puts the defaults in first, so a loaded file only overrides the keys it contains. A separate
 * Hashtable mirrors the configured paragraph names for lookup; it is filled from the numbered
 * paragraph keys on load and by addParagraph. The file of the last successful load or store is
 * remembered for the no-argument load and store.
 */
package pix.generico;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * esta classe armazena e pega as configurações da aplicacao
 */
public class Config extends Properties
{
  /**
   * chaves para acesso aos dados de configuracoes.
   */
  public static String
    DEFAULT_FILENAME="config.properties",
    DBDEFAULT="dbdefault",
    OPDEFAULT="opdefault",
    PLURAL="plural",
    ADJLEVEL="adjlevel",
    MAXTOCPARASIZE="maxTocParaSize",
    DOCSPERLIST="docsPerList",
    THESAURUS="thesaurus";
	/**
	 * Suffixes joined to THESAURUS to form the flag keys, so BROADER_TERM gives the key
	 * thesaurusBT; the same twelve are read in getThesaurus and written in setThesaurus.
	 */
	private static final String
		BROADER_TERM="BT",
		NARROWER_TERM="NT",
		RELATED_TERM="RT",
		SYNONYMOUS_RELATED_TERM="SRT",
		USE_PREFERRED_TERM="USE",
		USED_FOR_TERM="UF",
		ABBREVIATION_TERM="ABR",
		ABBREVIATION_FOR_TERM="AF",
		DATE_TERM="DT",
		SCOPE_NOTE_TERM="SN",
		LANGUAGE_EQUIVALENT_TERM="LE",
		OTHER_TERM="OT";
  /**
   * Font prefixes are joined to the suffixes below, so FONTTITLE plus BOLD gives the key
   * fontTitle.bold; PARAGRAPH plus SIZE gives paragraph.size, and PARAGRAPH plus an index gives
   * paragraph0, paragraph1 and so on.
   */
  public static String
    FONTTITLE="fontTitle",
    FONTTEXT="fontText",
    HIGHLIGHT="Highlight",
    NAME=".nome",
    SIZE=".size",
    COLOR=".color",
    BGCOLOR=".bgcolor",
    BOLD=".bold",
    ITALIC=".italic",
    UNDERLINE=".underline",
    /**
    * nome do campo do documento que armazena o campo do manual onde
    * o documento foi inserido.
    */
    TOCPTF="tocPtf",
    /**
    * nome do campo do documento que ligara o documento a uma seção
    * do manual.
    */
    DOCPTF="docPtf",
    /**
    * identificador do campo no arquivo de configuração onde estão
    * armazenados os paragráfos do documento (prefixo do campo
    * no arquivo)
    */
    PARAGRAPH="paragraph";
  /**
  * Tabela contendo os nomes dos paragraphs configurados
  */
  private Hashtable par=new Hashtable();
  /**
  * nome do arquivo de configuração usado.
  */
  private String fileName;

  /**
   * Static, so one value is shared by every Config instance; it is only set and read here.
   */
  private static String path;
	public static void setPath(String path)
	{
		Config.path=path;
	}

	public static String getPath()
	{
		return Config.path;
	}

	/**
	 * Defaults go in before any load, so keys absent from a loaded file keep these values.
	 */
	public Config()
  {
    super();
    put(OPDEFAULT,"E");
    put(PLURAL,"true");
    put(ADJLEVEL,"1");
    put(MAXTOCPARASIZE,"100");
    put(DOCSPERLIST,"20");
    // getDefaultFont returns a new object on each call, so changing the title font here does not
    // alter the text or highlight fonts.
    FontHtml font=getDefaultFont();
    font.setBold(true);
    font.setColor("#000000");
    font.setBgcolor("#FFFFFF");
    setFont(FONTTITLE,font);
    setFont(FONTTEXT,getDefaultFont());
    (font=getDefaultFont()).setColor("white");
    // font now refers to another fresh default font, recoloured white on red for the highlight.
    font.setBgcolor("red");
    setFont(HIGHLIGHT,font);
  }

  /**
   * If loading fails for any reason, such as a missing file, the defaults are written to that file
   * instead; an IOException from that write reaches the caller.
   */
  public Config(String fileName) throws IOException
  {
    this();
    try
    {
      load(fileName);
    }
    catch(Exception e)
    {
      store(fileName);
    }
  }

  /**
   * Adds each paragraphN name up to paragraph.size to the table without clearing it first; a
   * missing or non-numeric size leaves the table as it was, and a failure partway keeps the names
   * added so far.
   */
  void initPar()
  {
    try
    {
      int size=Integer.parseInt(getProperty(PARAGRAPH+SIZE));
      for(int i=0;i<size;i++)
      {
        String shortname=getProperty(PARAGRAPH+i);
        par.put(shortname,shortname);
      }
    }
    catch(Exception e)
    {
    }
  }

  public FontHtml getDefaultFont()
  {
    return new FontHtml("Verdana",false,false,false,"12","black","white");
  }

  public String getDbDefault()
  {
    return getProperty(DBDEFAULT);
  }

  public void setDbDefault(String value)
  {
    if(value.length()!=0)setProperty(DBDEFAULT,value);
    else remove(DBDEFAULT);
  }

  public String getOpDefault()
  {
    return getProperty(OPDEFAULT);
  }

	public void setOpDefault(String op)
	{
		setProperty(OPDEFAULT,op);
	}

  /**
   * Boolean parsing yields true only for "true" in any letter case, so a missing or different
   * value reads as false.
   */
  public boolean getPlural()
  {
    return new Boolean(getProperty(PLURAL)).booleanValue();
  }

  public void setPlural(boolean value)
  {
    setProperty(PLURAL,""+value);
  }

	public void setPlural(String value)
	{
		if(value!=null)setProperty(PLURAL,value);
    else setProperty(PLURAL,"false");
	}

  /**
   * A missing or non-numeric value falls back to 1, the same as the constructor default.
   */
  public int getAdjLevel()
  {
    int level;
    try
    {
      level=Integer.parseInt(getProperty(ADJLEVEL));
    }
    catch(Exception e)
    {
      level=1;
    }
    return level;
  }

	/**
	 * Null or empty input leaves the stored level unchanged; the text is not checked to be a
	 * number, so getAdjLevel may later fall back to 1.
	 */
	public void setAdjLevel(String nivel)
	{
    if(nivel!=null && !nivel.equals(""))
		  setProperty(ADJLEVEL,nivel);
	}

	public String getMaxTocParaSize()
	{
		return getProperty(MAXTOCPARASIZE);
	}

	public void setMaxTocParaSize(String size)
	{
    if(size!=null && !size.equals(""))
  		setProperty(MAXTOCPARASIZE,size);
	}

  /**
   * Falls back to 20 when the key is missing or not an integer, so a stored "abc" gives 20.
   */
  public int getDocsPerList()
  {
    int quant;
    try
    {
      quant=Integer.parseInt(getProperty(DOCSPERLIST));
    }
    catch(Exception e)
    {
      quant=20;
    }
    return quant;
  }

	public void setDocsPerList(String quant)
	{
    if(quant!=null && !quant.equals(""))
		  setProperty(DOCSPERLIST,quant);
	}

  public void setDocsPerList(int quant)
  {
    setDocsPerList(""+quant);
  }

  public FontHtml getFontTitle()
  {
    return getFont(FONTTITLE);
  }

  public void setFontTitle(FontHtml fontHtml)
  {
    setFont(FONTTITLE,fontHtml);
  }

  public FontHtml getFontText()
  {
    return getFont(FONTTEXT);
  }

  public void setFontText(FontHtml fontHtml)
  {
    setFont(FONTTEXT,fontHtml);
  }

  public FontHtml getHighlight()
  {
    return getFont(HIGHLIGHT);
  }

  public void setHighlight(FontHtml fontHtml)
  {
    setFont(HIGHLIGHT,fontHtml);
  }

  /**
   * Reads the seven keys under the given prefix; a missing color or bgcolor keeps FontHtml's black
   * or white, a missing name or size becomes null, and missing style flags read as false.
   */
  public FontHtml getFont(String font)
  {
    boolean
      bold=new Boolean(getProperty(font+BOLD)).booleanValue(),
      italic=new Boolean(getProperty(font+ITALIC)).booleanValue(),
      underline=new Boolean(getProperty(font+UNDERLINE)).booleanValue();
    return new FontHtml(getProperty(font+NAME),
      bold,italic,underline,getProperty(font+SIZE),
      getProperty(font+COLOR),getProperty(font+BGCOLOR));
  }

  /**
   * Writes each attribute as text under the prefix, the reverse of getFont.
   */
  public void setFont(String font,FontHtml fontHtml)
  {
    setProperty(font+BOLD,""+fontHtml.isBold());
    setProperty(font+ITALIC,""+fontHtml.isItalic());
    setProperty(font+UNDERLINE,""+fontHtml.isUnderline());
    setProperty(font+NAME,""+fontHtml.getName());
    setProperty(font+SIZE,""+fontHtml.getSize());
    setProperty(font+COLOR,""+fontHtml.getColor());
    setProperty(font+BGCOLOR,""+fontHtml.getBgcolor());
  }

	/**
	 * Returns null unless thesaurus.nome is set; flags absent from the file read as false, not the
	 * true defaults of a new Thesaurus.
	 */
	public Thesaurus getThesaurus()
	{
		String name=getProperty(THESAURUS+NAME);
		if(name!=null)
		{
			Thesaurus thes=new Thesaurus(name);
			thes.set(getMyProperty(BROADER_TERM),
			getMyProperty(NARROWER_TERM),
			getMyProperty(RELATED_TERM),
			getMyProperty(SYNONYMOUS_RELATED_TERM),
			getMyProperty(USE_PREFERRED_TERM),
			getMyProperty(USED_FOR_TERM),
			getMyProperty(ABBREVIATION_TERM),
			getMyProperty(ABBREVIATION_FOR_TERM),
			getMyProperty(DATE_TERM),
			getMyProperty(SCOPE_NOTE_TERM),
			getMyProperty(LANGUAGE_EQUIVALENT_TERM),
			getMyProperty(OTHER_TERM));
			return thes;
		}
		return null;
	}

	/**
	 * Looks up THESAURUS plus the given suffix, so "SN" reads the key thesaurusSN.
	 */
	public boolean getMyProperty(String name)
	{
		return new Boolean(getProperty(THESAURUS+name)).booleanValue();
	}

	/**
	 * A null thesaurus removes only the name key; the flag keys stay, but getThesaurus then
	 * returns null.
	 */
	public void setThesaurus(Thesaurus thes)
	{
		if(thes!=null)
		{
			setProperty(THESAURUS+NAME,thes.getName());
			setProperty(THESAURUS+BROADER_TERM,""+thes.getBroaderTerm());
			setProperty(THESAURUS+NARROWER_TERM,""+thes.getNarrowerTerm());
			setProperty(THESAURUS+RELATED_TERM,""+thes.getRelatedTerm());
			setProperty(THESAURUS+SYNONYMOUS_RELATED_TERM,""+thes.getSynonymousRelatedTerm());
			setProperty(THESAURUS+USE_PREFERRED_TERM,""+thes.getUsePreferredTerm());
			setProperty(THESAURUS+USED_FOR_TERM,""+thes.getUsedForTerm());
			setProperty(THESAURUS+ABBREVIATION_TERM,""+thes.getAbbreviationTerm());
			setProperty(THESAURUS+ABBREVIATION_FOR_TERM,""+thes.getAbbreviationForTerm());
			setProperty(THESAURUS+DATE_TERM,""+thes.getDateTerm());
			setProperty(THESAURUS+SCOPE_NOTE_TERM,""+thes.getScopeNoteTerm());
			setProperty(THESAURUS+LANGUAGE_EQUIVALENT_TERM,""+thes.getLanguageEquivalentTerm());
			setProperty(THESAURUS+OTHER_TERM,""+thes.getOtherTerm());
		}
		else
		{
			remove(THESAURUS+NAME);
		}
	}

  /**
   * Both a missing and an empty value give null, matching setTocPtf, which removes the key for
   * null or empty input.
   */
  public String getTocPtf()
  {
    String tocPtf=getProperty(TOCPTF);
    return (tocPtf==null || tocPtf.equals(""))?null:tocPtf;
  }

  public void setTocPtf(String name)
  {
    if(name!=null && !name.equals(""))setProperty(TOCPTF,name);
    else remove(TOCPTF);
  }

  public String getDocPtf()
  {
    String docPtf=getProperty(DOCPTF);
    return (docPtf==null || docPtf.equals(""))?null:docPtf;
  }

  public void setDocPtf(String name)
  {
    if(name!=null && !name.equals(""))setProperty(DOCPTF,name);
    else remove(DOCPTF);
  }

  public int getNumParagraphs()
  {
    return par.size();
  }

  public boolean hasParagraph(String name)
  {
    return (par.get(name)!=null);
  }

  /**
   * Uses the file of the last successful load or store, otherwise DEFAULT_FILENAME.
   */
  public void load() throws IOException
  {
    if(fileName!=null)load(fileName);
	else load(DEFAULT_FILENAME);
  }

  /**
   * Properties.load adds and overwrites keys without clearing, so keys absent from the file keep
   * their current values; fileName is recorded only after a successful read, and then the
   * paragraph names are added to the table.
   */
  public void load(String fileName) throws IOException
  {
    try(FileInputStream in=new FileInputStream(fileName))
    {
      super.load(in);
    }
    this.fileName=fileName;
    initPar();
  }

  public String getSortParagraph()
  {
    String sort="";
    // Todos os parágrafos, na ordem e com os repetidos, separados por vírgula.
    for(int i=0;containsKey(PARAGRAPH+i);i++)
      sort+=(i==0?"":",")+getProperty((PARAGRAPH+i),"");
    return sort;
  }

  /**
  * o paragrafo de indice zero eh o primeiro da lista
  */
  public void addParagraph(String par[])
  {
    // Clearing first drops higher-numbered keys left from a longer list: with five old names and
    // three new ones, paragraph3 and paragraph4 would otherwise stay and show up in
    // getSortParagraph.
    removeParagraph();
    if(par!=null)
    {
      for(int i=0;i<par.length;i++)
      {
        String shortname=par[i];
        // The table keeps one entry per name, so for {"a","b","a"} paragraph.size is 3 but
        // getNumParagraphs returns 2.
        this.par.put(shortname,shortname);
        setProperty(PARAGRAPH+i,shortname);
      }
      setProperty(PARAGRAPH+SIZE,""+par.length);
    }
  }

  public void removeParagraph()
  {
    // Remove todas as chaves numeradas, com os nomes repetidos, até a primeira que falta.
    for(int i=0;containsKey(PARAGRAPH+i);i++)
    {
      remove(PARAGRAPH+i);
    }
    setProperty(PARAGRAPH+SIZE,"0");
    par.clear();
  }


  public void store() throws IOException
  {
    if(fileName!=null)
      store(fileName);
    else store(DEFAULT_FILENAME);
  }

  /**
   * fileName is remembered only after the stream has been written and closed without error.
   */
  public void store(String fileName) throws IOException
  {
    try(FileOutputStream out=new FileOutputStream(fileName))
    {
      store(out,null);
    }
    this.fileName=fileName;
  }

  public static void main(String[] arg)
  {
    System.out.println("get "+(new Boolean("true").booleanValue()));
  }
}
