/*
 * Holds a fixed reference to a processor node.
 */
package unnamed;

public final class ProcessorRef {
    public final ProcessorNode processor;

    public ProcessorRef(ProcessorNode processor) {
        this.processor = processor;
    }
}
