package sk.galvatro.gpsdb;

public abstract class BackgroundTask implements Runnable
{
    protected ExportBase job;
    private Thread worker = null;
    
    /**
     * The worker starts only while ExportProgress.isIdle() is true, which means no export runs;
     * it sets the flag false until its run ends. Otherwise run never executes for this task.
     * Subclasses call it last in their constructors, once run has all it reads.
     */
    protected final void start()
    {
        if ( ExportProgress.isIdle() )
        {
            ExportProgress.setIdle( false );
            
            worker = new Thread( this );
			worker.start();
			worker.setPriority( Thread.MIN_PRIORITY );
        }
    }
}
