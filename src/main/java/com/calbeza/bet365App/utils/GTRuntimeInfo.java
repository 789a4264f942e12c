/*
 * Reports heap and processor figures from the Java runtime and the time elapsed since the instance
 * was created, each formatted as a readable string. Each memory string divides the raw byte count
 * by the current Measurement's divisor, formats the quotient with the Precision pattern, then
 * appends the unit label. The unit can be changed with setMeasurement, but the precision always
 * stays at two decimals.
 */
package com.calbeza.bet365App.utils;

public final class GTRuntimeInfo {

    private long startTimeMs;

    private Measurement measurement;
    private Precision precision;

    /**
     * The defaults are megabytes with two decimals, and the uptime clock starts from this moment.
     */
    private GTRuntimeInfo()
    {
        measurement = Measurement.MB;
        precision = Precision.P2;
        startTimeMs =  System.currentTimeMillis();
    }


    /**
     * Each call builds a new instance, so uptime counts from this call, and a unit set on one
     * instance is not seen by another.
     */
    public static GTRuntimeInfo get()
    {
        return new GTRuntimeInfo();
    }


    /************************************************************************
     * 
     * Free memory methods
     * 
     ************************************************************************/
    public final String getFreeMemoryAsStr()
    {
        String stringStructure = "Free heap: %s %s";
        // For example, 3,145,728 free bytes in MB gives 3,145,728 / 1,048,576 = 3.0, which prints
        // as "Free heap: 3.00 MB". The default locale may turn the decimal point into a comma.
        return String.format(stringStructure,
                             String.format(precision.format, getFreeMemoryAs(measurement)),
                             measurement.text);
    }
    
    
    private float getFreeMemoryAs(Measurement m)
    {
        float freeMemory = getFreeMemory(); 
        // The float dividend makes this a floating-point division, so fractions of a unit are kept
        // rather than truncated.
        return freeMemory / m.value;
    }
    
    
    public final long getFreeMemory()
    {
        // This is the unused part of the heap already allocated, not the room left up to the
        // maximum.
        return Runtime.getRuntime().freeMemory();
    }


    
    
    /************************************************************************
     * 
     * Max memory methods
     * 
     ************************************************************************/
    public final String getMaxMemoryAsStr()
    {
        String stringStructure = "Max heap possible: %s %s";
        return String.format(stringStructure,
                             String.format(precision.format, getMaxMemoryAs(measurement)),
                             measurement.text);
    }
    
    
    private float getMaxMemoryAs(Measurement m)
    {
        float maxMemory = getMaxMemory(); 
        return maxMemory / m.value;
    }
    
    
    public final long getMaxMemory()
    {
        // This is the ceiling the heap may grow to, while getTotalMemory is the heap currently
        // allocated.
        return Runtime.getRuntime().maxMemory();
    }
    
    /************************************************************************
     * 
     * Total memory methods
     * 
     ************************************************************************/
    public final String getTotalMemAsStr()
    {
        String stringStructure = "Heap size : %s %s";
        return String.format(stringStructure,
                             String.format(precision.format, getTotalMemAs(measurement)),
                             measurement.text);
    }
    
    
    private float getTotalMemAs(Measurement m)
    {
        float totalMemory = getTotalMemory(); 
        return totalMemory / m.value;
    }
    
    
    public final long getTotalMemory()
    {
        return Runtime.getRuntime().totalMemory();
    }
    
    
    /************************************************************************
     * 
     * Processors methods
     * 
     ************************************************************************/
    public final long getMaxCores()
    {
        // The int from availableProcessors is widened to long and may differ between calls.
        return Runtime.getRuntime().availableProcessors();
    }
    
    
    public final String getMaxCoresAsStr()
    {
        String stringStructure = "Max Cores: %s";
        return String.format(stringStructure, getMaxCores());
    }
    

    public final Measurement getMeasurement()
    {
        return measurement;
    } 
    
    
    public final void setMeasurement(Measurement m)
    {
        measurement = m;
    }


    public final String getUptimeDurationAsStr()
    {
       // Integer division truncates, so 1,999 ms reads as "Uptime: 1 seconds".
       return "Uptime: " + (System.currentTimeMillis() - startTimeMs) / 1000 +  " seconds";
    }
    
    
    public enum Measurement
    {
        /**
         * Divisors are powers of 1024. The long literals keep each product in long arithmetic.
         */
        BYTES    (1L, "Bytes"),
        KB       (1024L, "KB"),
        MB       (1024 * 1024L, "MB"),
        GB       (1024 * 1024 * 1024L, "GB");
        
        private final long value;
        private final String text;
        
        
        Measurement(long value, String text)
        {
            this.value = value;
            this.text = text;
        }
    }
    
    public enum Precision 
    {
        /**
         * Each pattern fixes the number of decimals printed.
         */
        P0 ("%.0f"),
        P1 ("%.1f"),
        P2 ("%.2f"),
        P3 ("%.3f");
        
        private final String format;
        
        Precision(String format)
        {
            this.format = format;
        }
    }
}
