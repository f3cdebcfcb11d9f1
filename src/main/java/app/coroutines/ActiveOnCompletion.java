/*
 * A job node that always reports itself as a list head and decides once, when it is built, whether
 * exception handling applies by walking its chain of linked nodes.
 */
package app.coroutines;

public class ActiveOnCompletion extends JobNode {
    public final boolean handlesException;

    @Override
    public final boolean handlesException() {
        return this.handlesException;
    }

    @Override
    public final boolean isListHead() {
        return true;
    }

    public ActiveOnCompletion(Job job) {
        super(true);

        setJob(job);

        // True when some job up the parent chain handles exceptions.
        boolean handles = false;
        ChildHandle next = getNext();
        ChildNode node = next instanceof ChildNode ? (ChildNode) next : null;
        // Each step moves from a child node to the node holding its list, then to that list's next
        // link. The walk stops at the first list that handles exceptions, or at a link that is not
        // a ChildNode, which includes null.
        while (node != null) {
            JobNode list = node.getList();
            if (list.handlesException()) {
                handles = true;
                break;
            }
            next = list.getNext();
            node = next instanceof ChildNode ? (ChildNode) next : null;
        }

        // The flag is fixed here, so later changes along the chain do not change it.
        this.handlesException = handles;
    }
}
