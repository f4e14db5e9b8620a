// Stand-in for BadgeView's Badge (q.rorbin:badgeview): the app only declares a field of this type.
package q.rorbin.badgeview;

/**
 * Empty here, unlike BadgeView's Badge, which declares the badge methods.
 */
public interface Badge {
}
