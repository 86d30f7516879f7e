/*
 * Holds the short name, long name, input name and capacity of one database paragraph, all built by
 * retrieveAll from two server replies. PT supplies the input names, and GI supplies the other
 * three fields. They are paired by position: the n-th input name goes with the n-th GI line whose
 * code is 0.
 */
package pix.brs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Guarda todas as informa&ccedil;&otilde;es sobre o paragrafo da base
 *
 * @see BRSDatabase
 */
public class BRSParagraph {

    private BRSDatabase database;
    private String      inputName;
    private String      longName;
    private String      shortName;
    private String      capacity;

    BRSParagraph(BRSDatabase database, String shortName, String longName, String inputName, String capacity) {

        this.database = database;
        this.inputName = inputName;
        this.longName = longName;
        this.shortName = shortName;
        this.capacity = capacity;
    }


    public String getInputName() {
        return inputName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String getCapacity() {
        return capacity;
    }

    public BRSDatabase getBRSDatabase() {
        return database;
    }
    
    static List retrieveAll(BRSDatabase database) throws pix.brs.BRSException {
        
        BRSMotor motor = database.getMotor();
        Iterator it = motor.sendCommand("PT");

        // The PT lines are copied here because the motor's iterator reads its shared result
        // vector, which the GI command below clears and refills.
        List list = new ArrayList(10);

        // PT must return at least two lines, or next() throws NoSuchElementException.
        list.add(it.next());
        it.next(); //Segunda linha e ignorada.
        while(it.hasNext())
            list.add(it.next());

        Iterator itInputName = list.iterator();
        list = new ArrayList(list.size());
        String[] result;
        String shortName, longName, capacity, inputName;

        it = motor.sendCommand("GI");
        while(it.hasNext()) {
            result = BRSUtil.getResult((String) it.next());
            // Only code-0 lines become paragraphs. Fields 1 to 3 then hold the short name, long
            // name and capacity.
            if(Integer.parseInt(result[0]) == 0) {
                // If input names run out, the default text is used. For example, 3 PT names and 5
                // code-0 GI lines leave the last two paragraphs with this text.
                inputName = "N\u00e3o disponivel para base concatenada.";
                if(itInputName.hasNext())
                    inputName = (String) itInputName.next();
                shortName = result[1];
                longName  = result[2];
                capacity  = result[3];
                
                list.add(new BRSParagraph(database, shortName, longName, inputName, capacity));
            }
        }
        return list;
        
    }


    public String toString() {
         return shortName;
    }
}
