/*
 * Returns a fresh DataBlock serializer for any requested version; the constructor keeps nothing
 * from its sender.
 */
package app.session;

public class BlockFactory implements SerializerFactory<DataBlock> {

    public BlockFactory(final DataSender sender) {
    }

    @Override
    public Serializer<DataBlock> createReader(final int version) {
        return new DataBlock.BlockSerializer();
    }
}
