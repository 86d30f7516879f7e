/*
 * Holds a thesaurus name and twelve boolean flags, one per relation kind, all true in a new
 * object. Config.getThesaurus fills the flags through set, and Config.setThesaurus writes them
 * back one key each.
 */
package pix.generico;

public class Thesaurus
{
	/**
	 * These true defaults apply only to objects built directly; one read through Config gets false
	 * for any flag missing from the file.
	 */
	private boolean
		broaderTerm=true,
		narrowerTerm=true,
		relatedTerm=true,
		synonymousRelatedTerm=true,
		usePreferredTerm=true,
		usedForTerm=true,
		abbreviationTerm=true,
		abbreviationForTerm=true,
		dateTerm=true,
		scopeNoteTerm=true,
		languageEquivalentTerm=true,
		otherTerm=true;
	private String name;

	public Thesaurus(String name)
	{
		this.name=name;
	}

	public boolean getBroaderTerm()
	{
		return broaderTerm;
	}

	public String getName()
	{
		return name;
	}

	public boolean getNarrowerTerm()
	{
		return narrowerTerm;
	}

	public boolean getRelatedTerm()
	{
		return relatedTerm;
	}

	public boolean getSynonymousRelatedTerm()
	{
		return synonymousRelatedTerm;
	}

	public boolean getUsePreferredTerm()
	{
		return usePreferredTerm;
	}

	public boolean getUsedForTerm()
	{
		return usedForTerm;
	}

	public boolean getAbbreviationTerm()
	{
		return abbreviationTerm;
	}

	public boolean getAbbreviationForTerm()
	{
		return abbreviationForTerm;
	}

	public boolean getDateTerm()
	{
		return dateTerm;
	}

	public boolean getScopeNoteTerm()
	{
		return scopeNoteTerm;
	}

	public boolean getLanguageEquivalentTerm()
	{
		return languageEquivalentTerm;
	}

	public boolean getOtherTerm()
	{
		return otherTerm;
	}

	/**
	 * Replaces all twelve flags at once; the arguments are positional, so callers such as
	 * Config.getThesaurus must pass them in exactly this order, or two relations would be
	 * exchanged without any error.
	 */
	public void set(boolean broaderTerm,boolean narrowerTerm,boolean relatedTerm,
		boolean synonymousRelatedTerm,boolean usePreferredTerm,boolean usedForTerm,
		boolean abbreviationTerm,boolean abbreviationForTerm,boolean dateTerm,
		boolean scopeNoteTerm,boolean languageEquivalentTerm,boolean otherTerm)
	{
		this.broaderTerm=broaderTerm;
		this.narrowerTerm=narrowerTerm;
		this.relatedTerm=relatedTerm;
		this.synonymousRelatedTerm=synonymousRelatedTerm;
		this.usePreferredTerm=usePreferredTerm;
		this.usedForTerm=usedForTerm;
		this.abbreviationTerm=abbreviationTerm;
		this.abbreviationForTerm=abbreviationForTerm;
		this.dateTerm=dateTerm;
		this.scopeNoteTerm=scopeNoteTerm;
		this.languageEquivalentTerm=languageEquivalentTerm;
		this.otherTerm=otherTerm;
	}
}
