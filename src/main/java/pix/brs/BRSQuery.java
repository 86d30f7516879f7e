/*
 * Holds one search known to the server: its text, back reference, document count and occurrence
 * count. retrieveAll sends DA and builds one query per reply line. Field 4 is taken as the text
 * and fields 1 to 3 as numbers.
 */
package pix.brs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Guarda as informa&ccedil;&otilde;es de uma pesquisa feita na base.
 * @see BRSDatabase
 */
public class BRSQuery {

	private String query = "";
    private int backRef;
    private int numDocs;
    private int occurrences;

    protected BRSQuery(String query, int backRef, int numDocs, int occur) {

        this.query = query;
        this.backRef = backRef;
        this.numDocs = numDocs;
        this.occurrences = occur;
    }

    /**
     * Refer&eacute;ncia da pesquisa para o BRS/Search.
     */
    public int getBackRef() {
        return backRef;
    }

    /**
     * Quantidade de registros.
     */
    public int getCountDocuments() {
        return numDocs;
    }

    /**
     * Quantidade de ocorrências.
     */
    public int getOccurrences() {
        return occurrences;
    }

    /**
     * Query feita na base.
     */
    public String getQuery() {
        return query;
    }
    
    
    
    protected static Iterator retrieveAll(BRSMotor motor) throws pix.brs.BRSException {

        List queries = new ArrayList();
        for(Iterator it = motor.sendCommand("DA"); it.hasNext(); ) {
            String[] result = BRSUtil.getResult((String)it.next());

            // Each DA line must have at least five fields, and fields 1 to 3 must be numeric, or
            // parsing throws.
            queries.add(new BRSQuery(result[4], Integer.parseInt(result[1]),
                            Integer.parseInt(result[2]), Integer.parseInt(result[3])));
        }
        // The queries are collected into a new list because the motor's iterator is backed by a
        // result vector that the next command clears.
        return queries.iterator();
    }

    public String toString() {
         // Comma-joined, for example "A AND B,3,12,40" for back reference 3, 12 documents and 40
         // occurrences.
         return query + "," + backRef + "," + numDocs + "," + occurrences;
    }
}
