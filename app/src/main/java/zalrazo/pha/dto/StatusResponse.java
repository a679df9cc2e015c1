/*
 * Wraps the status object of a write reply. The caller reads status.entityId, a string it must
 * parse itself if it needs a UUID. Both levels are null until they are filled.
 */
package zalrazo.pha.dto;

/**
 * The server's reply to a write: {"status": {"entityId": "<id of the created or affected entity>"}}.
 */
public class StatusResponse {

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Nested, so the JSON shape {"status": {...}} maps onto two plain beans.
     */
    public static class Status {

        private String entityId;

        public String getEntityId() {
            return entityId;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }
    }
}
