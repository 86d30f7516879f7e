package pix.brs;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Classe com funções utilitárias uteis para tratamento interno
 */
public class BRSUtil{

    /**
     * Fields in server result lines are separated by a backtick.
     */
    public static final String DELIM = "`";

    /**
     * Retorna um array com os tokens separados pelo separador default
    * @param value: string original
    * @return array: array de string com os tokens
    */
    public static String[] getResult(String value){
        return getResult(value, DELIM );
    }
/**
 * Retorna um array com os tokens separados pelo separador
    * @param value string original
    * @param delim separador
    * @return array de string com os tokens
    */
    public static String[] getResult(String value, String delim){
        // StringTokenizer treats each character of delim as a separator and skips empty fields. So
        // "0``x" yields ["0","x"], and the positions of later fields shift.
        StringTokenizer element = new StringTokenizer(value, delim);
        String[] result = new String[element.countTokens()];
        int i=0;
        while(element.hasMoreElements()){
                result[i] = (String)element.nextElement();
                i++;
        }
        return result;
    }
    /**
     * Retorna o "i-ésimo" "token" numa string
     * @param line string original
     * @param index posicão do token a ser retornado
     * @param delim separador
     * @return um "token" da string passada
     * @exception IndexOutOfBoundsException
     */
    public static String getToken(String line, int index, String delim) throws IndexOutOfBoundsException{
        StringTokenizer token = new StringTokenizer( line, delim );
        try{
                for(int i=0; i<index; i++)
                        token.nextToken();
                return token.nextToken();
        }
        catch(NoSuchElementException e){
            throw new IndexOutOfBoundsException();
        }
    }
    /**
     * Retorna o "i-ésimo" "token" numa string, com separador default
     * @param line string original com o resultado de um comando
     * @param index posicão do token
     * @return String posição especificada
     * @exception IndexOutOfBoundsException
     *
     */
    public static String getToken(String line, int index) throws IndexOutOfBoundsException{
        return getToken(line, index, DELIM);
    }
    /**
     * Retorna o "i-ésimo" "token" numa string como inteiro
     * @param line string originária com o resultado de um comando
     * @param index posicão do token
     * @param delim separador
     * @return token especificado como inteiro
     * @exception NumberFormatException IndexOutOfBoundsException
     */
    public static int getTokenInt(String line, int index, String delim) throws NumberFormatException, IndexOutOfBoundsException{
        // Trimmed first so padded numbers parse; a non-numeric token throws NumberFormatException.
        return Integer.parseInt(getToken(line, index, delim).trim());
    }
    /**
     * Retorna o "i-ésimo" "token" numa string como inteiro com separador default
     * @param line string com o resultado de um comando
     * @param index posicão do token
     * @return token especificado com inteiro
     * @exception IndexOutOfBoundsException
     */
    public static int getTokenInt(String line, int index) throws IndexOutOfBoundsException{
      return getTokenInt(line, index, DELIM);
    }
    /**
     * Troca todas as ocorrências de uma substring por outra
     * @param linha string original
     * @param oldString substring a ser substituída
     * @param newString nova substring a ser inserida
     * @return retorna a string origem com a substring modificada
     */
    public static String changeSubstr(String linha, String oldString, String newString){
        // An empty oldString would match at every position and never stop, so the string is
        // returned unchanged.
        if(oldString.length() == 0)
                return linha;
        int index;
        int from = 0;
        // a busca continua após o texto inserido, para não substituir dentro de newString
        while((index = linha.indexOf(oldString, from)) >= 0){
                linha = linha.substring(0, index) + newString + linha.substring(index + oldString.length());
                // For example, replacing "a" with "ab" in "aa" gives "aba" with from 2, then
                // "abab" with from 4, and the loop ends.
                from = index + newString.length();
        }
        return linha;
    }

}
