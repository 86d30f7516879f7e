/*
 * Represents one thesaurus on a BRS server and drives it through text commands sent by the motor
 * of its BRSSearch. retrieveAll lists the thesauri with the WT command, and retrieve looks one up
 * by name with XH and switches it off again at once. setThesaurus(true) opens it with XH, then
 * setLevel sends XF with the relation codes chosen by the twelve flags, and then the search is
 * told to use this object. The flags are local state, so set them before opening; after a change,
 * call setLevel again.
 */
package pix.brs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BRSThesaurus{

    private static final String BROADER_TERM = "BT";
    private static final String NARROWER_TERM = "NT";
    private static final String RELATED_TERM = "RT";
    private static final String SYNONYMOUS_RELATED_TERM = "SRT";
    private static final String USE_PREFERRED_TERM = "USE";
    private static final String USED_FOR_TERM = "UF";
    private static final String ABBREVIATION_TERM = "ABR";
    private static final String ABBREVIATION_FOR_TERM = "AF";
    private static final String DATE_TERM = "DT";
    private static final String SCOPE_NOTE_TERM = "SN";
    private static final String LANGUAGE_EQUIVALENT_TERM = "LE";
    private static final String OTHER_TERM = "OT";

    /**
     * Taken from the search in the constructor; every command of this object goes through it, so
     * it shares that search's connection.
     */
    private BRSMotor motor;
    private BRSSearch search;

    private String name;
    private String description;

    /**
     * Each flag selects one relation code for setLevel; all start false, and with every flag false
     * setLevel sends XF,off.
     */
    private boolean broaderTerm;
    private boolean narrowerTerm;
    private boolean relatedTerm;
    private boolean synonymousRelatedTerm;
    private boolean usePreferredTerm;
    private boolean usedForTerm;
    private boolean abbreviationTerm;
    private boolean abbreviationForTerm;
    private boolean dateTerm;
    private boolean scopeNoteTerm;
    private boolean languageEquivalentTerm;
    private boolean otherTerm;

    /**
     * Package-private: objects come from retrieveAll or retrieve, which pass an empty description
     * when the server sends none.
     */
    BRSThesaurus(BRSSearch search, String name, String description){
        this.search = search;
        this.motor = search.getMotor();

        this.name = name;
        this.description = description;
    }
    /**
     * Reads lines with getNextLineOfResult while the iterator from sendCommand reports more,
     * splitting each into status at 0, name at 1 and description at 2. Status 9 aborts the whole
     * listing with an exception, so no partial list is returned.
     */
    static Iterator retrieveAll(BRSSearch search) throws BRSException{

        List thes = new ArrayList(5);
        BRSMotor motor = search.getMotor();
        String[] resultCmd;
        Iterator iterator = motor.sendCommand("WT");

        while(iterator.hasNext()){
         resultCmd = motor.getNextLineOfResult();

         switch(Integer.parseInt(resultCmd[0])){
             case 9:
                     throw new BRSException("Não existe o Thesaurus " + resultCmd[1]);
             default:
                     // A two-field line, holding only status and name, gets an empty description;
                     // any other length is read as carrying one at index 2.
                     if(resultCmd.length != 2){
                             thes.add(new BRSThesaurus(search ,resultCmd[1] , resultCmd[2]));
                     }
                     else{
                             thes.add(new BRSThesaurus(search ,resultCmd[1] , ""));
                     }
         }
        }
        return thes.iterator();
    }
    /**
     * Status 0 means the thesaurus exists and any other status throws. The name and description
     * come from fields 3 and 4 of the reply, not from the argument, and a reply of other than five
     * fields gets an empty description.
     */
    static BRSThesaurus retrieve(BRSSearch search, String name) throws BRSException{
        BRSMotor motor = search.getMotor();
        motor.sendCommand("XH," + name);
        String[] resultCmd = motor.getNextLineOfResult();

        switch(Integer.parseInt(resultCmd[0])){
            default:
                    throw new BRSException("Não existe o Thesaurus " + name);
            case 0:
                    // Sent before returning so that a lookup does not leave the thesaurus switched
                    // on; only setThesaurus(true) keeps it open.
                    motor.sendCommand("XH,off");
                    if(resultCmd.length == 5)
                        return new BRSThesaurus(search, resultCmd[3], resultCmd[4]);
                    else
                        return new BRSThesaurus(search, resultCmd[3], "");
        }
    }
    /**
     * With true, opens the thesaurus, applies the relation flags and registers it on the search;
     * with false, only sends XH,off.
     */
    public void setThesaurus(boolean value) throws BRSException{

        if(value){
                                    // enviar comando
                                    motor.sendCommand("XH," + name);

        String[] linha = motor.getLastLineOfResult();
         // Only the first character of field 1 of the last result line is tested, so a value of 10
         // counts as 1; codes 1 and 9 mean the open failed, and 2 means none is open.
         switch(linha[1].charAt(0)){
         case '1':
                 throw new BRSException("Falha na abertura do thesaurus " + name);
         case '2':
                 throw new BRSException("Nenhum thesaurus aberto");
         default:
                 // setLevel runs before the search is updated, so if sending XF throws, the search
                 // is not left pointing at this thesaurus.
                 setLevel(true);
                 search.setThesaurus(this);
                 break;
         case '9':
                 throw new BRSException("Falha na abertura do thesaurus" + name);
        }

        }
        else{
                // enviar comando
                motor.sendCommand("XH,off");
        }
    }
    public String getDescription(){
            return description;
    }
    public String getName(){
            return name;
    }
    public boolean getBroaderTerm(){
            return broaderTerm;
    }
    public boolean getNarrowerTerm(){
            return narrowerTerm;
    }
    public boolean getRelatedTerm(){
            return relatedTerm;
    }
    public boolean getSynonymousRelatedTerm(){
            return synonymousRelatedTerm;
    }
    public boolean getUsePreferredTerm(){
            return usePreferredTerm;
    }
    public boolean getUsedForTerm(){
            return usedForTerm;
    }
    public boolean getAbbreviationTerm(){
            return abbreviationTerm;
    }
    public boolean getAbbreviationForTerm(){
            return abbreviationForTerm;
    }
    public boolean getDateTerm(){
            return dateTerm;
    }
    public boolean getScopeNoteTerm(){
            return scopeNoteTerm;
    }
    public boolean getLanguageEquivalentTerm(){
            return languageEquivalentTerm;
    }
    public boolean getOtherTerm(){
            return otherTerm;
    }
    public void setBroaderTerm(boolean value){
            broaderTerm = value;
    }
    public void setNarrowerTerm(boolean value){
            narrowerTerm = value;
    }
    public void setRelatedTerm(boolean value){
            relatedTerm = value;
    }
    public void setSynonymousRelatedTerm(boolean value){
            synonymousRelatedTerm = value;
    }
    public void setUsePreferredTerm(boolean value){
            usePreferredTerm = value;
    }
    public void setUsedForTerm(boolean value){
            usedForTerm = value;
    }
    public void setAbbreviationTerm(boolean value){
            abbreviationTerm = value;
    }
    public void setAbbreviationForTerm(boolean value){
            abbreviationForTerm = value;
    }
    public void setDateTerm(boolean value){
            dateTerm = value;
    }
    public void setScopeNoteTerm(boolean value){
            scopeNoteTerm = value;
    }
    public void setLanguageEquivalentTerm(boolean value){
            languageEquivalentTerm = value;
    }
    public void setOtherTerm(boolean value){
            otherTerm = value;
    }
    /**
     * Sets all twelve flags at once, in the order setLevel emits them; nothing is sent to the
     * server until setLevel runs.
     */
    public void set(boolean broaderTerm,
    boolean narrowerTerm,
    boolean relatedTerm,
    boolean synonymousRelatedTerm,
    boolean usePreferredTerm,
    boolean usedForTerm,
    boolean abbreviationTerm,
    boolean abbreviationForTerm,
    boolean dateTerm,
    boolean scopeNoteTerm,
    boolean languageEquivalentTerm,
    boolean otherTerm){

    setBroaderTerm(broaderTerm);
    setNarrowerTerm(narrowerTerm);
    setRelatedTerm(relatedTerm);
    setSynonymousRelatedTerm(synonymousRelatedTerm);
    setUsePreferredTerm(usePreferredTerm);
    setUsedForTerm(usedForTerm);
    setAbbreviationTerm(abbreviationTerm);
    setAbbreviationForTerm(abbreviationForTerm);
    setDateTerm(dateTerm);
    setScopeNoteTerm(scopeNoteTerm);
    setLanguageEquivalentTerm(languageEquivalentTerm);
    setOtherTerm(otherTerm);
    }
    /**
     * With true, appends each selected code and a comma in a fixed order and sends XF with that
     * list, trailing comma included; for example, the broader and related flags give XF,BT,RT,.
     * With false, or with no flag set, it sends XF,off, so exactly one command goes out per call.
     */
    public void setLevel( boolean value) throws BRSException{
            if(value){
                    String command = "";
                    if(broaderTerm)
                            command += "BT,";
                    if(narrowerTerm)
                            command += "NT,";
                    if(relatedTerm)
                            command += "RT,";
                    if(synonymousRelatedTerm)
                            command += "SRT,";
                    if(usePreferredTerm)
                            command += "USE,";
                    if(usedForTerm)
                            command += "UF,";
                    if(abbreviationTerm)
                            command += "ABR,";
                    if(abbreviationForTerm)
                            command += "AF,";
                    if(dateTerm)
                            command += "DT,";
                    if(scopeNoteTerm)
                            command += "SN,";
                    if(languageEquivalentTerm)
                            command += "LE,";
                    if(otherTerm)
                            command += "OT,";
                    if(command.length() != 0){
                            // enviar comando
                            motor.sendCommand("XF," + command);
                            return;
                            }
            }
                            // enviar comando
                            motor.sendCommand("XF,off");

    }
    public String toString(){
            return name;
    }


}
