package im.yzer.chat.api.proto;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Holds the langs.Language enum and the file descriptor built for langs.proto.
 */
public final class Langs {
  /**
   * This file declares no extensions, so nothing is registered.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // A full registry is also a lite registry. The cast selects the overload above instead of
    // calling this one again.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Protobuf enum {@code langs.Language}
   */
  public enum Language
      implements ProtocolMessageEnum {
    /**
     * <code>AR = 1;</code>
     */
    AR(1),
    /**
     * <code>ZH = 2;</code>
     */
    ZH(2),
    /**
     * <code>EN = 3;</code>
     */
    EN(3),
    /**
     * <code>FA = 4;</code>
     */
    FA(4),
    /**
     * <code>FR = 5;</code>
     */
    FR(5),
    /**
     * <code>DE = 6;</code>
     */
    DE(6),
    /**
     * <code>HI = 7;</code>
     */
    HI(7),
    /**
     * <code>ID = 8;</code>
     */
    ID(8),
    /**
     * <code>JA = 9;</code>
     */
    JA(9),
    /**
     * <code>KK = 10;</code>
     */
    KK(10),
    /**
     * <code>KO = 11;</code>
     */
    KO(11),
    /**
     * <code>PL = 12;</code>
     */
    PL(12),
    /**
     * <code>PT = 13;</code>
     */
    PT(13),
    /**
     * <code>RU = 14;</code>
     */
    RU(14),
    /**
     * <code>ES = 15;</code>
     */
    ES(15),
    /**
     * <code>TR = 16;</code>
     */
    TR(16),
    /**
     * <code>UK = 17;</code>
     */
    UK(17),
    /**
     * <code>UR = 18;</code>
     */
    UR(18),
    /**
     * Declaration order must match the value order in the descriptor. getValueDescriptor indexes
     * by ordinal, and valueOf(desc) indexes VALUES.
     */
    ;

    /**
     * <code>AR = 1;</code>
     */
    public static final int AR_VALUE = 1;
    /**
     * <code>ZH = 2;</code>
     */
    public static final int ZH_VALUE = 2;
    /**
     * <code>EN = 3;</code>
     */
    public static final int EN_VALUE = 3;
    /**
     * <code>FA = 4;</code>
     */
    public static final int FA_VALUE = 4;
    /**
     * <code>FR = 5;</code>
     */
    public static final int FR_VALUE = 5;
    /**
     * <code>DE = 6;</code>
     */
    public static final int DE_VALUE = 6;
    /**
     * <code>HI = 7;</code>
     */
    public static final int HI_VALUE = 7;
    /**
     * <code>ID = 8;</code>
     */
    public static final int ID_VALUE = 8;
    /**
     * <code>JA = 9;</code>
     */
    public static final int JA_VALUE = 9;
    /**
     * <code>KK = 10;</code>
     */
    public static final int KK_VALUE = 10;
    /**
     * <code>KO = 11;</code>
     */
    public static final int KO_VALUE = 11;
    /**
     * <code>PL = 12;</code>
     */
    public static final int PL_VALUE = 12;
    /**
     * <code>PT = 13;</code>
     */
    public static final int PT_VALUE = 13;
    /**
     * <code>RU = 14;</code>
     */
    public static final int RU_VALUE = 14;
    /**
     * <code>ES = 15;</code>
     */
    public static final int ES_VALUE = 15;
    /**
     * <code>TR = 16;</code>
     */
    public static final int TR_VALUE = 16;
    /**
     * <code>UK = 17;</code>
     */
    public static final int UK_VALUE = 17;
    /**
     * <code>UR = 18;</code>
     */
    public static final int UR_VALUE = 18;


    /**
     * Returns the wire number, which differs from ordinal(). For example, EN gives 3, while its
     * ordinal is 2.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static Language valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Language forNumber(int value) {
      // Numbers outside 1 to 18, including 0, give null rather than throwing, so callers must
      // check the result.
      switch (value) {
        case 1: return AR;
        case 2: return ZH;
        case 3: return EN;
        case 4: return FA;
        case 5: return FR;
        case 6: return DE;
        case 7: return HI;
        case 8: return ID;
        case 9: return JA;
        case 10: return KK;
        case 11: return KO;
        case 12: return PL;
        case 13: return PT;
        case 14: return RU;
        case 15: return ES;
        case 16: return TR;
        case 17: return UK;
        case 18: return UR;
        default: return null;
      }
    }

    /**
     * Number-to-constant map for the protobuf runtime. It delegates to forNumber, so unknown
     * numbers also map to null.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<Language>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Language> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Language>() {
            public Language findValueByNumber(int number) {
              return Language.forNumber(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // EN has ordinal 2 and must sit at value index 2 in the descriptor.
      return getDescriptor().getValues().get(ordinal());
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Language is the first enum type declared in this file, hence index 0.
      return Langs.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once so valueOf(desc) avoids the array copy that values() makes on each call.
     */
    private static final Language[] VALUES = values();

    public static Language valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // A descriptor from another enum type would index the wrong constant, so it is rejected.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // The descriptor index equals the ordinal because the declaration orders match.
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private Language(int value) {
      this.value = value;
    }
  }

  private Langs() {}


  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned once, by the assigner in the static block below.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor for langs.proto. It must stay in step with the enum constants and
    // their numbers above.
    java.lang.String[] descriptorData = {
      "\n\013langs.proto\022\005langs*\232\001\n\010Language\022\006\n\002AR\020" +
      "\001\022\006\n\002ZH\020\002\022\006\n\002EN\020\003\022\006\n\002FA\020\004\022\006\n\002FR\020\005\022\006\n" +
      "\002DE\020\006\022\006\n\002HI\020\007\022\006\n\002ID\020\010\022\006\n\002JA\020\t\022\006\n\002KK" +
      "\020\n\022\006\n\002KO\020\013\022\006\n\002PL\020\014\022\006\n\002PT\020\r\022\006\n\002RU\020\016\022\006" +
      "\n\002ES\020\017\022\006\n\002TR\020\020\022\006\n\002UK\020\021\022\006\n\002UR\020\022B\030\n\026im" +
      ".yzer.chat.api.proto"
    };
    // Stores the built file descriptor once the runtime has parsed it
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            // Returning null means no extension registry is needed, since the file has no
            // extensions.
            return null;
          }
        };
    // Builds the descriptor with no dependency files; the empty array means the proto imports
    // nothing.
    com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
      descriptorData,
      new com.google.protobuf.Descriptors.FileDescriptor[] {
      }, assigner);
  }
}
