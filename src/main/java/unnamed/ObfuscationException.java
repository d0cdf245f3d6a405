package unnamed;

/**
 * A stored value that does not decode with this device's key.
 */
public class ObfuscationException extends Exception
{
    public ObfuscationException(String message)
    {
        super(message);
    }
}
