/*
 * Thread that sleeps sleepTime milliseconds and then asks its pool to verifyExpired, repeating
 * until setParar(true).
 */
package pix.brs;

class KillConnection extends Thread
{
    protected BRSConnectionPool pool;  
    protected long sleepTime;                
	protected volatile boolean parar=false; 
      
    KillConnection(	BRSConnectionPool pool, long sleepTime)
    {
		this.pool = pool;
		this.sleepTime = sleepTime;
    } 
    public void setSleepTime(long sleepTime){
    		this.sleepTime = sleepTime;
    }
    public void setParar(boolean value){
		this.parar = value;
	}
    public void run()
    {    
		while(!parar)    
		{
			// An interrupt is only printed and does not end the loop; parar is volatile, so a
			// change made from another thread is seen.
			try{  
				sleep(sleepTime);
			} 
			catch (Exception e){ 
				 System.err.println(e);
			};
			pool.verifyExpired();
		}
	}	
}
