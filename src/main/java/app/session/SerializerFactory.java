package app.session;

/**
 * Gives the serializer for a file format version.
 */
public interface SerializerFactory<T> {

    Serializer<T> createReader(int version);
}
