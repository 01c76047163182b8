package com.syvonex.playerui;

public abstract class PlayerEventBase extends MixpanelEvent {
  protected final InfoContainer sessionInfo;

  public PlayerEventBase(InfoContainer sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  /**
   * Name and id property keys depend on the entity type. sessionInfo must be non-null, or this
   * throws.
   */
  @Override
  public MixpanelPropertyBuilder prepareValues(MixpanelPropertyBuilder propertyBuilder) {
    MixpanelPropertyBuilder.add(propertyBuilder,
        PlayerPropertyUtils.INSTANCE.getNameKey(sessionInfo.entity),
        sessionInfo.title);
    MixpanelPropertyBuilder.add(propertyBuilder,
        PlayerPropertyUtils.INSTANCE.getIdKey(sessionInfo.entity),
        sessionInfo.entityId);
    return propertyBuilder;
  }
}
