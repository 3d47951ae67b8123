package n7710.javax.microedition.c;

/**
 * A record handed out by a storage.RecordSource; the source alone knows what it holds.
 */
public interface c
{
}
