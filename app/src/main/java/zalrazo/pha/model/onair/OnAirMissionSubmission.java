/*
 * Records that a mission submission was put on air, in on_air_mission_submissions. Each row has an
 * id from IdEntity, the UUID of whoever created the entry, and a many-to-one link through
 * mission_submission_id, which JPA fetches eagerly by default.
 */
package zalrazo.pha.model.onair;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import zalrazo.pha.model.IdEntity;
import zalrazo.pha.model.missions.MissionSubmission;

@Entity
@Table(name="on_air_mission_submissions")
class OnAirMissionSubmission extends IdEntity {
    /**
     * A bare UUID rather than a user relation, so reading it never loads a user row.
     */
    private UUID createdBy;

    @ManyToOne
    @JoinColumn(name="mission_submission_id")
    private MissionSubmission missionSubmission;

    public UUID getCreatedBy() { return createdBy; }

    public void setCreatedBy(UUID createdBy) { this.createdBy = createdBy; }

    public MissionSubmission getMissionSubmission() { return missionSubmission; }

    public void setMissionSubmission(MissionSubmission missionSubmission) { this.missionSubmission = missionSubmission; }
}
