/*
 * Base for player analytics events: it keeps the session info and writes the title and entity id
 * under keys that PlayerPropertyUtils picks per entity type.
 */
package com.syvonex.playerui;

public abstract class PlayerEventBase extends MixpanelEvent {
  protected final InfoContainer sessionInfo;

  public PlayerEventBase(InfoContainer sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  @Override
  public MixpanelPropertyBuilder prepareValues(MixpanelPropertyBuilder propertyBuilder) {
    propertyBuilder.putString(
        PlayerPropertyUtils.INSTANCE.nameKey(sessionInfo.getEntity()),
        sessionInfo.getTitle());
    propertyBuilder.putString(
        PlayerPropertyUtils.INSTANCE.idKey(sessionInfo.getEntity()),
        sessionInfo.getEntityId());
    return propertyBuilder;
  }
}
