package unnamed;

public interface TaskResult {
}
