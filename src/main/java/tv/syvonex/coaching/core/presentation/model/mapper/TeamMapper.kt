/*
 * Converts team data between three shapes: the API TeamEntity, the stored TeamModel and the
 * presentation Team. An API entity can become a Team directly or a TeamModel, whose logo sizes are
 * packed into a CounterGroupEntity of CounterEntity slots. Reading a model back unpacks those
 * slots in the same position and field order, so both directions must change together.
 */
package tv.syvonex.coaching.core.presentation.model.mapper

import tv.syvonex.coaching.core.api.model.events.team.TeamEntity
import tv.syvonex.coaching.core.data.entity.relation.TeamModel
import tv.syvonex.coaching.core.entity.relation.CounterEntity
import tv.syvonex.coaching.core.entity.relation.CounterGroupEntity
import tv.syvonex.coaching.core.presentation.model.team.ImgRes
import tv.syvonex.coaching.core.presentation.model.team.Logo
import tv.syvonex.coaching.core.presentation.model.team.Team

object TeamMapper {
    private fun getImgRes(imgResEntity: TeamEntity.ImgResEntity?): ImgRes? {
        return imgResEntity?.let { ImgRes(it.width, it.height, it.url) }
    }

    private fun getLogo(img: TeamEntity.ImagesEntity?): Logo? {
        return img?.logo?.let {
            Logo(
                getImgRes(it.small),
                getImgRes(it.medium),
                getImgRes(it.big),
                getImgRes(it.large)
            )
        }
    }

    /**
     * Transform from API TeamEntity class into presentation Team model
     */
    fun fromEntity(entity: TeamEntity): Team {
        // If attributes is null, the Team still gets its id, but its name, logo and tenant are all
        // null.
        val attributes = entity.attributes
        return Team(
            entity.id,
            attributes?.name,
            getLogo(attributes?.images),
            attributes?.tenant
        )
    }

    /**
     * Transform from API TeamEntity class into TeamModel model
     */
    fun fromEntityToModel(entity: TeamEntity): TeamModel {
        val attributes = entity.attributes
        return TeamModel().also {
            // The !! throws NullPointerException when the API id is null, so this path needs an
            // id, while fromEntity passes a null id through.
            it.updateId(entity.id!!)
            it.updateName(attributes?.name)
            // The tenant is stored in the notes slot, and fromModel reads it back from there into
            // the Team's last field.
            it.updateNotes(attributes?.tenant)
            it.updateStats(getLogoModel(attributes?.images))
        }
    }

    /**
     * Transform from TeamModel model into presentation Team model
     */
    fun fromModel(model: TeamModel): Team {
        return Team(
            model.getId(),
            model.getName(),
            getLogo(model.getStats()),
            model.getNotes()
        )
    }

    private fun getLogoModel(entity: TeamEntity.ImagesEntity?): CounterGroupEntity? {
        return entity?.logo?.let {
            // Sizes map by position, small to first through large to fourth, which is the order
            // getLogo reads them back.
            CounterGroupEntity().also { logo ->
                logo.updateFirst(getImgResModel(it.small))
                logo.updateSecond(getImgResModel(it.medium))
                logo.updateThird(getImgResModel(it.big))
                logo.updateFourth(getImgResModel(it.large))
            }
        }
    }

    private fun getImgResModel(entity: TeamEntity.ImgResEntity?): CounterEntity? {
        return entity?.let {
            CounterEntity().also { ir ->
                ir.updateLimit(it.width)
                ir.updateCount(it.height)
                ir.updateLabel(it.url)
            }
        }
    }

    private fun getLogo(counterGroup: CounterGroupEntity?): Logo? {
        return counterGroup?.let {
            Logo(
                getImgRes(it.getFirst()),
                getImgRes(it.getSecond()),
                getImgRes(it.getThird()),
                getImgRes(it.getFourth())
            )
        }
    }

    /**
     * A null slot gives a null ImgRes, so a missing size stays missing after the round trip.
     */
    private fun getImgRes(counter: CounterEntity?): ImgRes? {
        return counter?.let { ImgRes(it.getLimit(), it.getCount(), it.getLabel()) }
    }
}
