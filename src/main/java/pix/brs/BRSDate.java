package pix.brs;

/**
 * Representa uma data da Base BR/Search.
 */
public class BRSDate{
	
    /**
     * Dia da data
     */
    String dia;
    
    /**
     * Mês da data
     */
    String mes;
    
    /**
     * Ano da data
     */
    String ano;

    /**
	 * Marca de inicio do highlight
	 */
    String highlightOn = "";
    
    /**
	 * Marca de Término do highlight
	 */
    String highlightOff = "";
    
    
    /**
     * @param data Valor guardado como dia da data
     */
    public BRSDate(String data){
    	// Stores the whole string as dia; mes and ano stay null, so toString prints them as
    	// "null".
    	this.dia = data;    	
    }
    
    /**
     * @param dia Dia da data
     * @param mes Mês da data
     * @param ano Ano da data
     */
    public BRSDate(String dia, String mes, String ano){
        this(dia,mes,ano,"","");
    }
    
    /**
     * @param dia Dia da data
     * @param mes Mês da data
     * @param ano Ano da data
     * @param highlightOn Marca de inicio do highlight
     * @param highlightOff Marca de Término do highlight
     */
    public BRSDate(String dia, String mes, String ano, String highlightOn, String highlightOff){
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
        this.highlightOn = highlightOn;
        this.highlightOff = highlightOff;
    }
    
    public static BRSDate getBRSDate(String data) throws BRSException{
    	// Null markers turn highlighting off, so the date is parsed from position 0.
    	return BRSDate.getBRSDate(data, null, null);
    }
    
    /**
     * Método estático que retorna uma BRSDate baseando-se na 'data' e destacando com a marca
     * highLightOn e highLightOff
     * @param data Data no formato AAAAMMDD
     * @param highLightOn Marca de inicio do highlight, pode ser null para não ser destacado
     * @param highLightOff Marca de Término do highlight, pode ser null para não ser destacado
     * @return BRSDate representando a data
     * @throws BRSException Formato da inválido
     */
    public static BRSDate getBRSDate(String data, String highLightOn, String highLightOff) throws BRSException {
    	try{
        	// The length check counts any marker too, so a marker followed by fewer than eight
        	// characters fails in substring and is rethrown below as BRSException.
        	if(data != null && data.length() >= 8){
	    	    if(highLightOn != null && data.startsWith(highLightOn)){
	    	        // Takes the eight characters after the marker and ignores the rest. In
	    	        // AAAAMMDD, characters 0-3 are the year, 4-5 the month and 6-7 the day.
	    	        // Nothing checks that they are digits.
	    	        String so_data = data.substring(highLightOn.length(), highLightOn.length() + 8);
	    			return new BRSDate(so_data.substring(6,8),
	    			                   so_data.substring(4,6),
	    			                   so_data.substring(0,4),
	    			                   highLightOn,
	    					           highLightOff );
	    	    }else{
	    			// Markers are kept only when data starts with highLightOn; otherwise
	    			// highLightOff is dropped as well.
	    			return new BRSDate(data.substring(6,8), data.substring(4,6), data.substring(0,4) );
	    	    }
	    	}else if(data != null && data.length() != 0){
	    		throw new BRSException(data+" tem que está no formato AAAAMMDD.");
	    	} else{
	    		// Null or empty input gives null, not an exception.
	    		return null;
	    	}	   
        }catch (Exception e) {
           // Also rewraps the BRSException thrown above, with the same message.
           throw new BRSException(data+" tem que está no formato AAAAMMDD.");
        }
    }
    
    public String toString(){
        // With the default empty markers this gives DD/MM/AAAA.
        return highlightOn + dia + "/" + mes + "/" + ano +highlightOff;
    }
    
    /**
     * Modifica o dia da data
     * @param dia Dia da data
     */
    public void setDia(String dia){
    	this.dia = dia;
    }
    
    /**
     * Retorna o dia da data
     * @return Dia da data
     */
    public String getDia(){
    	return this.dia;
    }

    /**
     * Modifica o mês da data
     * @param mes Mês da data
     */
    public void setMes(String mes){
    	this.mes = mes;
    }
    
    /**
     * Retorna o mês da data
     * @return Mês da data
     */
    public String getMes(){
    	return mes;
    }

    /**
     * Modifica o ano da data
     * @param ano Ano da data
     */
    public void setAno(String ano){
    	this.ano = ano;
    }
    
    /**
     * Retorna o ano da data
     * @return Ano da data
     */
    public String getAno(){
    	return this.ano;
    }
    
    /**
     * Modifica a marca de inicio do highlight
     * @param highLightOn Marca de inicio do highlight
     */
    public void setHighLightOn(String highLightOn){
    	this.highlightOn = highLightOn;
    }
    
    /**
     * Retorna a marca de inicio do hightlight
     * @return Marca de inicio do hightlight
     */
    public String getHighLightOn(){
    	return this.highlightOn;
    }
    
    /**
     * Modifica a marca de término do highlight
     * @param highLightOff Marca de término do highlight
     */
    public void setHighLightOff(String highLightOff){
    	this.highlightOff = highLightOff;
    }
    
    /**
     * Retorna a marca de término do highlight
     * @return Marca de término do highlight
     */
    public String getHighLightOff(){
    	return this.highlightOff;
    }
}
